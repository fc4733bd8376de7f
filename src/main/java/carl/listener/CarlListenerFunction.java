/*
 * Declares the deprecated contract for adding, removing, clearing and checking registered listener
 * objects.
 */
package carl.listener;

@Deprecated
public interface CarlListenerFunction {
    
    @Deprecated
    public void addListener(Object target);

    @Deprecated
    public void removeListener(Object target);

    public void clearListener();

    @Deprecated
    public boolean isContainerListener(Object target);


}
