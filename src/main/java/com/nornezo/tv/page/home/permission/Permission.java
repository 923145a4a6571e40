package com.nornezo.tv.page.home.permission;

public class Permission {
    /**
     * Name of permission
     * <p/>
     * <p>{@code @NonNull}</p>
     */
    public final String name;

    /**
     * The state of whether permission has been granted or not
     */
    public final boolean granted;

    /**
     * Whether the user shall be provided with an explanation
     */
    public final boolean shouldShowRequestPermissionRationale;


    /**
     * The rationale flag defaults to false.
     */
    public Permission(String name, boolean granted) {
        this(name, granted, false);
    }

    /**
     * Constructor
     *
     * @param name                              Name of permission
     * @param granted                           The state of whether permission has been granted or not
     * @param shouldShowRequestPermissionRationale Whether the user shall be provided with an explanation
     */
    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class match, so a subclass instance never equals a Permission.
        if (o == null || getClass() != o.getClass()) return false;

        Permission that = (Permission) o;

        if (granted != that.granted) return false;
        if (shouldShowRequestPermissionRationale != that.shouldShowRequestPermissionRationale) return false;
        // The name must be non-null, or this call and hashCode throw.
        return name.equals(that.name);

    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals so that equal objects hash alike; each boolean adds
        // 0 or 1 after multiplying by 31.
        int result = name.hashCode();
        result = 31 * result + (granted ? 1 : 0);
        result = 31 * result + (shouldShowRequestPermissionRationale ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Permission{");
        sb.append("name='").append(name).append('\'');
        sb.append(", granted=").append(granted);
        sb.append(", shouldShowRequestPermissionRationale=").append(shouldShowRequestPermissionRationale);
        sb.append('}');
        return sb.toString();
    }
}
