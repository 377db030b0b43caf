/*
 * Stand-in for an app-update library's update.UpdateInfo. This is NOT the real library; see
 * UpdateManager.
 */
package update;

/**
 * What the app's server said about a new version.
 */
public class UpdateInfo {
    /** There is a newer version. */
    public boolean hasUpdate;
    /** Release notes shown in the prompt. */
    public String updateContent;
    /** Name of the new version, e.g. "1.2.0". */
    public String versionName;
    /** Download address of the APK. */
    public String url;
    /** Checksum of the APK (not checked by this stand-in). */
    public String md5;
    /** The user must update: the prompt cannot be dismissed. */
    public boolean isForce;
    /** The prompt may offer to ignore this version (not offered by this stand-in). */
    public boolean isIgnorable;
    /** Download without asking (not supported by this stand-in; it always asks). */
    public boolean isSilent;
}
