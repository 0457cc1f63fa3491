// Stand-in for GSYVideoPlayer's com.shuyu.gsyvideoplayer.video.NormalGSYVideoPlayer (not served); the code only declares a field of this type.
package com.shuyu.gsyvideoplayer.video;

public class NormalGSYVideoPlayer {
}
