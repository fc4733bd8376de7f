/*
 * Keeps an insertion-ordered set of listeners and, by reflection, calls every public method with a
 * given name on each of them, either inline or on a new thread for each listener.
 */
package carl.listener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashSet;
import java.util.Set;

@Deprecated
public class ListenerContainer<Delegate> {  

    
    protected Set<Delegate> listenerList =new LinkedHashSet<Delegate>();
    public void addListener(Delegate listener) {
	listenerList.add(listener);
    }  
    public void clearListener() {
	listenerList.clear();
    }  
    
    public void invoke(String methodname, Object... argu) {
	for (Delegate listener:listenerList )
	    myInvoke( listener, methodname , argu);
    }

    public boolean isContainerListener(Delegate listener){
	return listenerList.contains(listener);
    }
    
    
    /**
     * Tries every public method with that name, overloads included. One whose parameters don't fit
     * the arguments raises IllegalArgumentException, which is ignored, so only fitting overloads
     * run.
     */
    protected void myInvoke(Delegate listener, String methodname, Object[] argu){
	Class<?> clazz = listener.getClass();
	Method[] methods = clazz.getMethods();
	for (Method method : methods) {
	    if (!method.getName().equals(methodname))
		continue;
	    try {
		method.invoke(listener, argu);
	    } catch (IllegalAccessException e) {
		e.printStackTrace();
	    } catch (IllegalArgumentException e) {
		
	    } catch (InvocationTargetException e) {
		// A failure inside a listener ends the loop and reaches the caller: unchecked exceptions
		// are rethrown as they are, and checked ones are wrapped in a RuntimeException.
		RuntimeException run=null;
		if (RuntimeException.class.isAssignableFrom(e.getTargetException().getClass())){
		    run = (RuntimeException)e.getTargetException();
		}else{
		    run =  new RuntimeException(e.getTargetException());
		}
		throw run;
	    }
	}

    }  
    
    public void removeListener(Delegate listener) {
	listenerList.remove(listener);
    }  
    
    /**
     * Each listener gets its own thread sharing the same argument array; exceptions are printed in
     * that thread, so the caller sees none.
     */
    public void threadInvoke(String methodname, Object... argu) {
        for (Delegate listener:listenerList )
            (new methodThread( listener, methodname , argu)).start();
    }
    
protected class methodThread extends Thread{
    String methodname;
    Delegate listener;
    Object[] argu ;
	protected methodThread(Delegate listener, String methodname, Object[] argu){
	    this.methodname = methodname;
	    this.listener = listener;
	    this.argu = argu;
	}
	@Override
	public void run() {
	    super.run();
	    try {
		myInvoke(listener, methodname, argu);
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
	
	
}
    
}
