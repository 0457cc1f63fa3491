// Stand-in for GSYVideoPlayer's com.shuyu.gsyvideoplayer.utils.OrientationUtils (not served); the code only declares a field of this type.
package com.shuyu.gsyvideoplayer.utils;

public class OrientationUtils {
}
