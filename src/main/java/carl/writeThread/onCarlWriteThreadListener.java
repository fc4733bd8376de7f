/*
 * Callback that receives each payload just before CarlWriteThread writes it.
 */
package carl.writeThread;

@Deprecated
public interface onCarlWriteThreadListener {
  void onWriteData(byte[] data);
}
