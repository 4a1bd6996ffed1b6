/*
 * Base callback whose empty method subclasses override to learn how a download ended.
 */
package cn.lormedex.feizao.fmk.appupdate;

/**
 * Told how a package download goes: type 0 = done (value 100), 1 = failed (value 0).
 */
public class DownloadListener {
    public void onStateChanged(int type, int value) {
    }
}
