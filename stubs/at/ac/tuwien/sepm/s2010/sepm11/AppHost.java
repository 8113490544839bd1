/*
 * Stand-in for the applet container that hosts App, which is not to be had here. It does the
 * host's part and no more.
 */
package at.ac.tuwien.sepm.s2010.sepm11;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Hands App a stub whose document base is the file system root, so that the fixed file name
 * resolves to that file, then calls init() and start(). The program ends when the song has been
 * played.
 */
@SuppressWarnings("deprecation")
public class AppHost implements AppletStub {

	public static void main(String[] args) throws Exception {
		App app = new App();
		app.setStub(new AppHost());
		app.init();
		app.start();
	}

	public boolean isActive() {
		return true;
	}

	public URL getDocumentBase() {
		try {
			return new URL("file:/");
		} catch (MalformedURLException e) {
			throw new IllegalStateException(e);
		}
	}

	public URL getCodeBase() {
		return getDocumentBase();
	}

	public String getParameter(String name) {
		return null;
	}

	public AppletContext getAppletContext() {
		return null;
	}

	public void appletResize(int width, int height) {
	}
}
