/*
 * Broadcasts a named method call by reflection to a set of listener objects, choosing the overload
 * from the runtime classes of the arguments. Callers register listeners, optional class remappings
 * and the assignable classes that decide which parameter positions may be widened during lookup.
 * They then call myListenerInvoke, threadInvoke or myOwnerInvoke, and each of these passes through
 * myInvoke to callMethod. isMultiThread makes myInvoke start a callMethodThread for each
 * invocation instead of calling inline, and isSynchronized makes callMethod run the call inside a
 * synchronized block.
 */
package carl.listener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * 用法   
 *  addAssignClass(Boolean.class, boolean.class);
 *  addAssignClass(Integer.class, int.class);
 *
 */
@Deprecated
public class CarlListenerContainer  implements  CarlListenerFunction{
    
    /**
     * Passed as the first argument by myOwnerInvoke; null until setOwner is called.
     */
    protected Object _owner;
    protected List<Object> listener2;
    /**
     * LinkedHashSet, so listeners are called in the order they were added and duplicates are
     * ignored.
     */
    protected Set<Object> listener =new LinkedHashSet<Object>();
    /**
     * Tried in insertion order as the parameter type at any position whose argument is an instance
     * of them; with none registered, myInvoke invokes nothing.
     */
    protected Set<Class<?>> assignableClasses = new LinkedHashSet<Class<?>>();
    /**
     * Replaces an argument's runtime class before lookup, for example Boolean with boolean as the
     * class comment shows.
     */
    protected Map<Class<?>, Class<?>> assignClasses = new HashMap<Class<?>, Class<?>>();
    protected Boolean isSynchronized = false;
    protected Boolean isMultiThread = false;
    
    public void setOwner(Object owner) {
	_owner = owner;
    }

    public Boolean getIsSynchronized() {
        return isSynchronized;
    }

    public void setIsSynchronized(Boolean isSynchronized) {
        this.isSynchronized = isSynchronized;
    }

    public Boolean getIsMultiThread() {
        return isMultiThread;
    }

    public void setIsMultiThread(Boolean isMultiThread) {
        this.isMultiThread = isMultiThread;
    }

    /**
     * Primitive-typed alias of getIsSynchronized; both accessor pairs read and write the same
     * field.
     */
    public boolean isSynchronized() {
        return isSynchronized;
    }

    public void setSynchronized(boolean isSynchronized) {
        this.isSynchronized = isSynchronized;
    }

    public void addAssignClass(Class<?> key, Class<?> value){
	assignClasses.put(key, value);
    }
    public void deleteAssignClass(Class<?> key){
	assignClasses.remove(key);
    }
    public void addAssignableClass(Class<?> target){
	assignableClasses.add(target);
    }
    public void deleteAssignableClass(Class<?>target){
	assignableClasses.remove(target);
    }
    
    
    @Override
    public void addListener(Object target) {
	listener.add(target);
    }
    @Override
    public void removeListener(Object target) {
        listener.remove(target);
    }
    @Override
    public void clearListener() {
	listener.clear();
    }
    @Override
    public boolean isContainerListener(Object target) {
	return listener.contains(target);
    }

    
    /**
     * Builds a parameter-type array from the arguments. Scanning positions from last to first, it
     * sets each position's type to each matching assignable class and looks up a public method
     * with that signature. Every successful lookup is invoked, so one call can reach several
     * overloads. Replacements are kept, so a type set at a later position stays while earlier
     * positions are tried.
     */
    protected void myInvoke(Object object, String methodname, Object[] argu){
        Class<?> clazz = object.getClass();
        Class[] argsClass = new Class[argu.length];
        for (int i = 0; i < argu.length; i++){
            if (argu[i]!= null)argsClass[i] = argu[i].getClass();
            // Remapping runs first, so a class remapped to a wrapper such as Integer is still
            // turned into its primitive below.
            if (assignClasses.containsKey(argsClass[i])){
                argsClass[i] = assignClasses.get(argsClass[i]);
            }
            // Example: an Integer argument 5 gives int.class, so lookup finds m(int) rather than
            // m(Integer); Short and Byte keep their wrapper types.
            if (argsClass[i] == Integer.class) argsClass[i] = int.class;
            else if(argsClass[i] == Long.class) argsClass[i] = long.class;
            else if(argsClass[i] == Boolean.class) argsClass[i] = boolean.class;
            else if(argsClass[i] == Double.class) argsClass[i] = double.class;
            else if(argsClass[i] == Float.class) argsClass[i] = float.class;
            else if(argsClass[i] == Character.class) argsClass[i] = char.class;
        }
        for (int i = argu.length -1; i>=0; i--){
            for (Class<?> assignableClass : assignableClasses) {
                if (assignableClass.isAssignableFrom(argu[i].getClass())) {
                    argsClass[i] = assignableClass;
                    Method method = null;
                    try {
                        // getMethod matches public methods only, inherited ones included, with
                        // exactly these parameter types.
                        method = clazz.getMethod(methodname, argsClass);
                        if (isMultiThread){
                            (new callMethodThread(method, object, argu)).start();
                        }else callMethod(method, object, argu);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                	// No method has this signature, so the next assignable class is tried.
                	continue;
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.getTargetException().printStackTrace();
                    }
                }
            }
        }
    }
    
    /**
     * Throws reflection failures to the caller: inline calls are caught in myInvoke, threaded ones
     * in callMethodThread.run.
     */
    protected void  callMethod(Method method, Object object, Object[] argu) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException{
        
        if(isSynchronized){
            synchronized (isSynchronized) {
        	method.invoke(object, argu);
			}
        }else{
            method.invoke(object, argu);
        }
    }

    
    public void myListenerInvoke(String methodname, Object... argu) {
	for (Object target: listener) 
	    myInvoke(target, methodname, argu);
    }
    
    public void threadInvoke(String methodname, Object... argu) {
	// The flag is raised only for this loop and restored in finally, so later plain calls stay
	// inline even if the loop throws.
	boolean tempIsMultiThread = isMultiThread;
	isMultiThread = true;
	try {
	for (Object target: listener) 
	    myInvoke(target, methodname, argu);
	} finally {
	isMultiThread =tempIsMultiThread;
	}
    }
    /**
     * Prepends the owner to the arguments: owner O with arguments (a, b) gives (O, a, b), so
     * listener methods take the owner as their first parameter.
     */
    public void myOwnerInvoke(String methodname, Object... argu){
        Object[] myArgu = new Object[argu.length +1];
        myArgu[0] = _owner;
        for (int i = 0; i < argu.length;i++){
            myArgu[i+1] =argu[i];
        }
        myListenerInvoke(methodname, myArgu);
    }
    
    /**
     * Runs one already-resolved method on its own thread and prints any failure there, because no
     * caller waits for it.
     */
    public class callMethodThread extends Thread{
	Method method ;
	Object object;
	Object[] argu;
	protected callMethodThread(Method method, Object object,Object[] argu){
	    this.method = method;
	    this.object = object;
	    this.argu = argu;
	}
	@Override
	public void run() {
	    super.run();
	    try {
	        callMethod(method, object, argu);
	    } catch (InvocationTargetException e) {
	        e.getTargetException().printStackTrace();
	    }catch (Exception e) {
	        e.printStackTrace();
	    }
	}
	
	
    }
    
    
}
