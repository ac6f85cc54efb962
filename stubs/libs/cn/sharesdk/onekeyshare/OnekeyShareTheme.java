// Stand-in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShareTheme: looks of the share menu.
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
    CLASSIC, SKYBLUE
}
