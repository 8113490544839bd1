package at.ac.tuwien.sepm.s2010.sepm11;

import at.ac.tuwien.sepm.s2010.sepm11.dao.IConfigDao;
import at.ac.tuwien.sepm.s2010.sepm11.service.IConfigService;
import at.ac.tuwien.sepm.s2010.sepm11.service.ISearchTreeService;
import at.ac.tuwien.sepm.s2010.sepm11.support.Helper;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.Timer;

/**
 * Builds the library of the tests as the startup wizard does: the test mp3 files are copied into
 * a folder (three.mp3 in a subfolder), the database is recreated and filled from that folder.
 */
public class TestLibrary {

	public static Object bean(String name) {
		return Helper.getApplicationContext().getBean(name);
	}

	/**
	 * A private field of a panel, as the user sees and fills it.
	 */
	public static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/**
	 * The names of the given artists, albums, genres, playlists or songs, as the tree shows them.
	 */
	public static List<String> names(List<?> entities) {
		List<String> names = new ArrayList<String>();
		for (Object entity : entities) {
			names.add(entity.toString());
		}
		return names;
	}

	public static void waitUntil(BooleanSupplier condition, long millis) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; !condition.getAsBoolean() && System.currentTimeMillis() < end;) {
			Thread.sleep(50);
		}
	}

	/**
	 * Answers every dialog the program shows, with Yes or OK, until the returned timer is stopped.
	 */
	public static Timer answerDialogs() {
		Timer timer = new Timer(200, e -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isVisible()) {
					for (Component pane : ((JDialog) window).getContentPane().getComponents()) {
						((JOptionPane) pane).setValue(JOptionPane.YES_OPTION);
					}
				}
			}
		});
		timer.start();
		return timer;
	}

	public static File create(File folder) throws Exception {
		new File(folder, "sub").mkdirs();
		for (String name : new String[] { "one.mp3", "two.mp3", "sub/three.mp3", "untagged.mp3" }) {
			Files.copy(new File("src/test/resources/mp3/" + new File(name).getName()).toPath(), new File(folder, name).toPath());
		}
		IConfigService configService = (IConfigService) bean("configService");
		((IConfigDao) bean("configDao")).dropAndCreateDatabase();
		configService.setWorkingDirectory(folder.getAbsolutePath());
		configService.reloadDbFromFs(null);
		// the search keeps its last result until its text changes, so a new library starts it anew
		((ISearchTreeService) bean("searchTreeService")).getFilteredSongs("");
		return folder;
	}
}
