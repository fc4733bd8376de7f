package carl.tool;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * Reads objects written by another version of their class: where the stream's serialVersionUID
 * differs from the local class's, the local class's descriptor is used.
 */
public class DecompressibleInputStream extends ObjectInputStream {

	public DecompressibleInputStream(InputStream in) throws IOException {
		super(in);
	}

	@Override
	protected ObjectStreamClass readClassDescriptor() throws IOException, ClassNotFoundException {
		// The descriptor as written in the stream; it is returned unchanged unless a local class
		// with another serialVersionUID is found.
		ObjectStreamClass streamDescriptor = super.readClassDescriptor();
		ObjectStreamClass localDescriptor;
		try {
			localDescriptor = ObjectStreamClass.lookup(Class.forName(streamDescriptor.getName()));
		} catch (ClassNotFoundException e) {
			// A class that cannot be loaded here keeps the stream's descriptor rather than failing
			// at this point.
			return streamDescriptor;
		}
		// Only a differing serialVersionUID swaps in the local descriptor, so matching versions
		// read exactly as ObjectInputStream would.
		if (localDescriptor != null && localDescriptor.getSerialVersionUID() != streamDescriptor.getSerialVersionUID())
			return localDescriptor;
		return streamDescriptor;
	}
}
