/*
 * Static helpers shared across the application. They cover a lazily built Spring context read from
 * an XML file on disk, song duration and m:ss formatting, SQL LIKE patterns, id-based song lookup
 * in lists, an mp3 file filter and a first-run setup. The three dialog methods each wrap a
 * JOptionPane call in an inner Thread subclass. That object is run directly on the event dispatch
 * thread, or handed to invokeAndWait from any other thread, so the caller blocks until the dialog
 * closes and then reads the result field. Every dialog and the startup wizard fetch their beans
 * from the shared context.
 */
package at.ac.tuwien.sepm.s2010.sepm11.support;

import at.ac.tuwien.sepm.s2010.sepm11.dao.DaoException;
import at.ac.tuwien.sepm.s2010.sepm11.dao.IConfigDao;
import at.ac.tuwien.sepm.s2010.sepm11.entities.Song;
import at.ac.tuwien.sepm.s2010.sepm11.service.IConfigService;
import at.ac.tuwien.sepm.s2010.sepm11.service.ServiceException;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;
import org.tritonus.share.sampled.file.TAudioFileFormat;

public class Helper {
	
	/**
	 * Built on the first call to getApplicationContext and reused afterwards, so every bean lookup
	 * in this class goes through one context.
	 */
	private static ApplicationContext applicationContext;
	
	public static ApplicationContext getApplicationContext() {
		if(Helper.applicationContext == null) {
			// The relative path resolves against the process working directory.
			Helper.applicationContext = new FileSystemXmlApplicationContext("res/spring/spring-beans.xml");
		}
		return Helper.applicationContext;
	}
		
	/**
	 * 
	 * Determines the length of the passed song in seconds
	 * 
	 * @param Song  
	 * @return int
	 * 
	 * you need to have tritonus.share.sampled.file.TAudioFileFormat to run this
	 * 
	 */
	public static int getSongLength(Song s) {
		if(s != null) {
			if(s.getFilename() != null) {
				File f = new File(s.getFilename());
				if(f != null) {
					try {
						// The cast requires the provider that reads the file to return a
						// TAudioFileFormat, whose properties map carries the duration key.
						TAudioFileFormat fileFormat = (TAudioFileFormat)AudioSystem.getAudioFileFormat(f);
						Map<String, Object> properties = fileFormat.properties();
						// The duration property, in microseconds, passes the int range after about 35
						// minutes, so it is read as a long and divided by 1,000,000 to give whole
						// seconds; the remainder is dropped: 215,700,000 becomes 215. A null song, a
						// null filename or an unreadable file gives 0.
						return (int) (Long.parseLong(properties.get("duration").toString()) / 1000000);
					} catch (UnsupportedAudioFileException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return 0;
	}
	
	public static String getTimeString(int seconds) {
		// Integer division already gives whole minutes. For 215 seconds, 215 / 60 is 3 and 215 %
		// 60 is 35, so the result is 3:35. Minutes are neither padded nor wrapped into hours, so
		// 3700 gives 61:40.
		String time = String.valueOf((int)Math.floor(seconds / 60));
		time = time + ":";
		int sec = seconds % 60;
		time = time + get2SignsString(sec);
		return time;
	}
	
	/**
	 * Pads only values below 10: 5 gives 05, while 35 stays 35 and 120 stays 120.
	 */
	public static String get2SignsString(int value) {
		String ret = "";
		if(value < 10) {
			ret = ret + "0";
		}
		ret = ret + String.valueOf(value);
		return ret;
	}
	
	/**
	 * Inner non-static class, so it needs a Helper instance. It is only ever run as a Runnable and
	 * never started as its own thread.
	 */
	private class ErrorDialogThread extends Thread {
		String message;
		
		public ErrorDialogThread(String message) {
			this.message = message;
		}

		@Override
		public void run() {
			if(message ==  null) {
				message = "An error occured";
			}
			// The owner frame is looked up from the context each time. The dialog is modal, so run
			// returns only after the user dismisses it.
			JOptionPane.showMessageDialog((JFrame) getApplicationContext().getBean("audiMan"), this.message, "AudiMan Message Dialog", JOptionPane.INFORMATION_MESSAGE);
		}		
	}
	
	public static void showErrorDialog(String message) {
		Helper h = new Helper();
		ErrorDialogThread thread = h.new ErrorDialogThread(message);
		try {
			// Running directly on the dispatch thread is needed because invokeAndWait throws an
			// Error when called from that thread.
			if(SwingUtilities.isEventDispatchThread()) {
				thread.run();
			} else {
				SwingUtilities.invokeAndWait(thread);
			}
		} catch (InterruptedException e) {
			// An interrupt or a failure inside the dialog is only printed, and the caller carries
			// on.
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	public static void showErrorDialog(Exception e) {
		// Only the message is shown; a null message falls back to the default text in run.
		Helper.showErrorDialog(e.getMessage());
	}
	
	private class ConfirmDialogThread extends Thread {
		String message;
		/**
		 * Written on the dispatch thread and read by the caller after the wait returns. It starts
		 * false, so a closed dialog counts as no.
		 */
		public boolean success;
		public ConfirmDialogThread(String message) {
			this.success = false;
			this.message = message;
		}

		@Override
		public void run() {
			if(message ==  null) {
				message = "An error occured";
			}
			int ret = JOptionPane.showConfirmDialog((JFrame) getApplicationContext().getBean("audiMan"), this.message);
			// Only YES sets success; NO, CANCEL and closing the window leave it false.
			if(ret == JOptionPane.YES_OPTION) {
				this.success = true;
			}
		}		
	}
	
	public static boolean showConfirmDialog(String message) {
		Helper h = new Helper();
		ConfirmDialogThread thread = h.new ConfirmDialogThread(message);
		try {
			if(SwingUtilities.isEventDispatchThread()) {
				thread.run();
			} else {
				SwingUtilities.invokeAndWait(thread);
			}
			return thread.success;
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		// Reached only when waiting was interrupted or the dialog threw, and treated the same as a
		// refusal.
		return false;
	}
	
	private class OptionDialogThread extends Thread {
		private String message;
		private Object[] options;
		private Object selectedOption;
		public Object selection;
		
		public OptionDialogThread(String message, Object[] options, Object selectedOption) {
			this.message = message;
			this.options = options;
			this.selectedOption = selectedOption;
		}
		
		@Override
		public void run() {
			if(this.message ==  null) {
				this.message = "Please make a selection:";
			}
			// The dialog offers the options array with selectedOption preselected and returns the
			// chosen element itself, or null on cancel.
			selection = JOptionPane.showInputDialog((JFrame) getApplicationContext().getBean("audiMan"), this.message, "AudiMan Option", JOptionPane.PLAIN_MESSAGE, null, this.options, this.selectedOption);
		}
	}
	
	
	public static Object showOptionDialog(String message, Object[] options, Object selectedOption) {
		Helper h = new Helper();
		OptionDialogThread thread = h.new OptionDialogThread(message, options, selectedOption);
		try {
			if(SwingUtilities.isEventDispatchThread()) {
				thread.run();
			} else {
				SwingUtilities.invokeAndWait(thread);
			}
			return thread.selection;
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		// Null here looks the same as a cancelled dialog, so callers cannot tell the two apart.
		return null;
	}
	
	/**
	 * Wraps s for a LIKE match anywhere in a value: rock becomes %rock%, and null becomes % alone.
	 * Any % or _ inside s is not escaped and acts as a wildcard.
	 */
	public static String getSqlWildcardString(String s) {
		if(s == null) {
			return "%";
		} else {
			String ret = "%";
			ret = ret + s;
			ret = ret + "%";
			return ret;
		}
	}
	
	public static Song getContainedSong(List<Song> songs, Song song) {
		for(Song song2 : songs) {
			// Matches by id rather than by equals and returns the first list element with that id.
			// That may be a different object from song; null is returned when nothing matches.
			if(song.getId() == song2.getId()) {
				return song2;
			}
		}
		return null;
	}
	
	/**
	 * Checks whether a song with the same id is in the list
	 * @param songs
	 * @param song
	 * @return
	 */
	public static boolean containsSong(List<Song> songs, Song song) {
		boolean contains = false;
		// The whole list is scanned without stopping at the first match, which gives the same
		// result.
		for(Song song2 : songs) {
			if(song.getId() == song2.getId()) {
				contains = true;
			}
		}
		return contains;
	}
	
	private static FileFilter mp3FileFilter;
	public static FileFilter getMp3FileFilter() {
		if(mp3FileFilter == null) {
			mp3FileFilter = new FileFilter() {

				@Override
				public boolean accept(File pathname) {
					// Directories are accepted so that a chooser using this filter can still
					// browse into them.
					if (pathname.isDirectory())
						return true;
					String name = pathname.getName();
					// Lowercasing makes the extension test ignore case, so song.MP3 passes the
					// .mp3 check.
					name = name.toLowerCase();
					if (name.endsWith(".mp3"))
						return true;
					if (name.endsWith(".MP3"))
						return true;
					if (name.endsWith(".mP3"))
						return true;
					if (name.endsWith(".Mp3"))
						return true;
					return false;
				}			
			};			
		}
		return mp3FileFilter;
	}
	
	public static void runStartupWizard() {
		IConfigService configService = (IConfigService)getApplicationContext().getBean("configService");
		try {
			// Called only for its exception. A ServiceException is taken to mean that no working
			// directory is set yet, which starts the first-run setup; otherwise the method does
			// nothing.
			configService.getWorkingDirectory();
		} catch (ServiceException e) {

			
			Helper.showErrorDialog("Welcome to AudiMan. Please choose the directory with your mp3 files to use this application.");
			JFileChooser chooser = new JFileChooser();
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			// Any result other than approve, such as cancel or closing the chooser, ends the
			// program at the else branch.
			int returnVal = chooser.showSaveDialog(null);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				IConfigDao configDao = (IConfigDao) getApplicationContext().getBean("configDao");
				try {
					// The database is dropped and rebuilt before the new directory is stored; if
					// this fails, the error is shown and the program exits.
					configDao.dropAndCreateDatabase();
				} catch (DaoException e1) {
					showErrorDialog(e1);
					System.exit(0);
				}

				try {
					configService.setWorkingDirectory(chooser.getSelectedFile().getAbsolutePath());
					// The directory is stored first, then reloadDbFromFs is called with null. A
					// failure in either step shows the error and exits.
					configService.reloadDbFromFs(null);
				} catch (ServiceException e1) {
					showErrorDialog(e1);
					System.exit(0);
				}

			} else {
				System.exit(0);
			}
		}
	}
}
