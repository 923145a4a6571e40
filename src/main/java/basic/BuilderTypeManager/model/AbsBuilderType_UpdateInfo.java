/*
 * Redeclares getUpdate_info abstract, so every subclass must give its own tag, while all other
 * values come from AbsBuilderType.
 */
package basic.BuilderTypeManager.model;

/**
 * The builds that differ from the shared values only by their update-info tag (the name under which the update
 * server keeps their versions).
 */
public abstract class AbsBuilderType_UpdateInfo extends AbsBuilderType {

    @Override
    public abstract String getUpdate_info();
}
