package unnamed;

public class Broadcasts {
    /** Sent when a filter group has been downloaded and added. */
    public static final String ACTION_FILTER_DOWNLOADED = "com.brinedor.paintlab.ACTION_FILTER_DOWNLOADED";
}
