/*
 * Makes a channel's values by reflection, so adding a channel needs only a new class under
 * BuilderTypes.
 */
package basic.BuilderTypeManager.model;

/**
 * Makes the build type of a channel: the channel id names its class in {@code BuilderTypes} (for example
 * "WasuTvCs"). An unknown id gives null.
 */
public class SimpleBuilderTypeFactory {

    public IBuilderTypeInterface createBuilderType(String channelId) {
        try {
            // The package is taken from this class at run time, so BuilderTypes must stay beside
            // it, and a class that is missing ends in null.
            Class<?> type = Class.forName(SimpleBuilderTypeFactory.class.getPackage().getName() + ".BuilderTypes." + channelId);
            // The class needs a no-argument constructor and must implement the interface;
            // otherwise the cast throws and the result is null.
            return (IBuilderTypeInterface) type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            e.printStackTrace();
            return null;
        }
    }
}
