package hzy.app.networklibrary.basbean;

/** Posted after a login (false) or a logout (true). */
public class LoginDealEvent {
    private final boolean isLogout;

    public LoginDealEvent(boolean isLogout) {
        this.isLogout = isLogout;
    }

    public boolean isLogout() {
        return isLogout;
    }
}
