/*
 * Container for the Extensions element that keeps a reference to a single ExtensionModel.
 */
package ads.vmap;

/** VMAP中Extensions标签对应的model类
 */

public class ExtensionsModel {
    /**
     * Only one ExtensionModel is held, and each set replaces the previous.
     */
    private ExtensionModel extension;

    public ExtensionModel getExtension() {
        return extension;
    }

    /**
     * For example, adding A and then B leaves getExtension returning B.
     */
    public void addExtension(ExtensionModel extension) {
        this.extension = extension;
    }
}
