package p.haeg.adapters;

/**
 * Possible permission states of the app.
 */
public enum PermissionState {
    /** Indicates that the INTERNET permission is missing.*/
    MISSING_INTERNET_PERMISSION,

    /** Indicates that an external storage permission is missing.*/
    MISSING_EXTERNAL_STORAGE_PERMISSION,

    /** Indicates that all the required permissions are present.*/
    HAVE_ALL_PERMISSIONS;

    /**
     * Builds a new array on each call, in declaration order, so callers may change it freely.
     */
    public static PermissionState[] allValues() {
        return new PermissionState[] {
                MISSING_INTERNET_PERMISSION,
                MISSING_EXTERNAL_STORAGE_PERMISSION,
                HAVE_ALL_PERMISSIONS
        };
    }
}
