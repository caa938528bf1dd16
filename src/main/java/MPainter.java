/**
 * A painter with its click actions and its configuration as loaded.
 */
public abstract class MPainter extends Painter {
    public RowTable actionTable = new RowTable();
    private ButtonConfig config = new ButtonConfig();

    public ButtonConfig getConfig() {
        return config;
    }

    public void setConfig(ButtonConfig config) {
        this.config = config;
    }

    // the loaded position and size are kept in the configuration
    public ButtonConfig getOrgInfo() {
        // The same object as getConfig, so setConfig replaces both at once.
        return config;
    }
}
