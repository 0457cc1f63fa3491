// Part of the stand-in for the app's backend (see StubServer): an answer other than success, with the
// envelope status (401 not logged in or kicked, 500 business error) and the message the app shows.
package stubserver;

final class ApiError extends RuntimeException {
    final int status;

    ApiError(int status, String msg) {
        super(msg);
        this.status = status;
    }
}
