package at.ac.tuwien.sepm.s2010.sepm11.support;

import at.ac.tuwien.sepm.s2010.sepm11.entities.Song;

import java.io.File;

import org.blinkenlights.jid3.ID3Exception;
import org.blinkenlights.jid3.ID3Tag;
import org.blinkenlights.jid3.MP3File;
import org.blinkenlights.jid3.MediaFile;
import org.blinkenlights.jid3.v1.ID3V1Tag;
import org.blinkenlights.jid3.v2.ID3V2Tag;
import org.blinkenlights.jid3.v2.ID3V2_3_0Tag;
import org.blinkenlights.jid3.v2.TCOMTextInformationID3V2Frame;
import org.blinkenlights.jid3.v2.TENCTextInformationID3V2Frame;
import org.blinkenlights.jid3.v2.TLENTextInformationID3V2Frame;
import org.blinkenlights.jid3.v2.TOPETextInformationID3V2Frame;
import org.blinkenlights.jid3.v2.TPOSTextInformationID3V2Frame;
import org.blinkenlights.jid3.v2.TPUBTextInformationID3V2Frame;
import org.blinkenlights.jid3.v2.WCOPUrlLinkID3V2Frame;
import org.blinkenlights.jid3.v2.WOARUrlLinkID3V2Frame;

/**
 * Stateless holder of static helpers, so its methods can be called in any order and from anywhere
 * without setup.
 */
public class AudiManId3 {
	
	/**
	 * Updates a mp3 song in path : song.getFilename()
	 * 
	 * @param song to be saved
	 * @exception ID3Exception
	 */
	public static void updateSongInformations(Song song) throws ID3Exception {
		File file = new File(song.getFilename());
		
		// A missing file shows an error dialog and returns normally, so the caller gets no
		// exception and cannot tell this case from a successful update.
		if (!file.exists()) {
			Helper.showErrorDialog("File not found, cannot update song in path : " + song.getFilename());
			return;
		}
		
		MP3File mp3 = new MP3File(file);
		// Every tag in the file is updated, so a file carrying both a v1 and a v2 tag gets the
		// same values written into both.
		for (ID3Tag tag : mp3.getTags())
		{
			// The v1 branch writes no genre or track, and the year is turned into a String, e.g.
			// 1999 becomes "1999".
			if (tag instanceof ID3V1Tag)
			{
				// The MP3 file contains an ID3v1 tag
				((ID3V1Tag) tag).setAlbum(song.getAlbum().getName());
				((ID3V1Tag) tag).setArtist(song.getArtist().getName());
				((ID3V1Tag) tag).setComment(song.getComment());
				((ID3V1Tag) tag).setTitle(song.getTitle());
				((ID3V1Tag) tag).setYear(String.valueOf(song.getYear()));
				// Registering the edited tag only changes the in-memory file; nothing reaches the
				// disk before sync.
				mp3.setID3Tag(tag);
			}
			else if (tag instanceof ID3V2Tag && !(tag instanceof ID3V2_3_0Tag))
			{
				// The MP3 file contains an ID3v2 tag
				((ID3V2Tag) tag).setAlbum(song.getAlbum().getName());
				((ID3V2Tag) tag).setArtist(song.getArtist().getName());
				((ID3V2Tag) tag).setComment(song.getComment());
				((ID3V2Tag) tag).setGenre(song.getGenre().getName());
				((ID3V2Tag) tag).setTitle(song.getTitle());
				((ID3V2Tag) tag).setYear(song.getYear());
				((ID3V2Tag) tag).setTrackNumber(song.getTrack());
				mp3.setID3Tag(tag);
			}
			else if (tag instanceof ID3V2_3_0Tag)
			{
				// The MP3 file contains an ID3v2 tag version 2.3.0
				((ID3V2_3_0Tag) tag).setTPOSTextInformationFrame(new TPOSTextInformationID3V2Frame(song.getDisc()));
				((ID3V2_3_0Tag) tag).setTCOMTextInformationFrame(new TCOMTextInformationID3V2Frame(song.getComponist()));
				((ID3V2_3_0Tag) tag).setTPUBTextInformationFrame(new TPUBTextInformationID3V2Frame(song.getPublisher()));
				((ID3V2_3_0Tag) tag).setTOPETextInformationFrame(new TOPETextInformationID3V2Frame(song.getOriginalArtist()));
				((ID3V2_3_0Tag) tag).setWCOPUrlLinkFrame(new WCOPUrlLinkID3V2Frame(song.getCopyright()));
				((ID3V2_3_0Tag) tag).addWOARUrlLinkFrame(new WOARUrlLinkID3V2Frame(song.getUrl()));
				((ID3V2_3_0Tag) tag).setTENCTextInformationFrame(new TENCTextInformationID3V2Frame(song.getCodec()));
				((ID3V2_3_0Tag) tag).setTLENTextInformationFrame(new TLENTextInformationID3V2Frame(song.getLength()));
				((ID3V2_3_0Tag) tag).setTitle(song.getTitle());
				((ID3V2_3_0Tag) tag).setAlbum(song.getAlbum().getName());
				((ID3V2_3_0Tag) tag).setArtist(song.getArtist().getName());
				((ID3V2_3_0Tag) tag).setComment(song.getComment());
				((ID3V2_3_0Tag) tag).setGenre(song.getGenre().getName());
				((ID3V2_3_0Tag) tag).setYear(song.getYear());
				((ID3V2_3_0Tag) tag).setTrackNumber(song.getTrack());
				// Beyond the common fields, the v2.3.0 branch also writes the extra frames that
				// the getDisc, getComposer and similar readers look for. The WOAR frame is added
				// rather than set, and getURL reads only the first WOAR frame.
				mp3.setID3Tag(tag);
			}
		}
		// Writes all registered tags to the file in one step, so it has to come after the loop.
		mp3.sync();
	}
	
	
	/**
	 * Gets song artist from file
	 * 
	 * @param mediaFile
	 * @return
	 */
	public static String getArtist(MediaFile mediaFile) {
		ID3V2Tag v2 = null;
		ID3V1Tag v1 = null;

		// Both tags are fetched in one try block, so if fetching the v2 tag throws, v1 is never
		// fetched and the result falls back to the default.
		try {
			v2 = mediaFile.getID3V2Tag();
			v1 = mediaFile.getID3V1Tag();
		} catch (ID3Exception e) {
			e.printStackTrace();
		}

		// The v2 value wins when it is non-empty; an empty v2 artist with "Foo" in v1 gives "Foo",
		// and two empty tags give "Unknown".
		String val = "Unknown";
		if (v2 != null && v2.getArtist() != null
				&& !v2.getArtist().equals("")) {
			val = v2.getArtist();
		} else if (v1 != null && v1.getArtist() != null
				&& !v1.getArtist().equals("")) {
			val = v1.getArtist();
		}
		return val;
	}
	
	/**
	 * Gets song genre from file
	 * 
	 * @param mediaFile
	 * @return
	 */
	public static String getGenre(MediaFile mediaFile) {
		ID3V2Tag v2 = null;
		ID3V1Tag v1 = null;

		try {
			v2 = mediaFile.getID3V2Tag();
			v1 = mediaFile.getID3V1Tag();
		} catch (ID3Exception e) {
			e.printStackTrace();
		}

		String val = "Unknown";
		if (v2 != null && v2.getGenre() != null
				&& !v2.getGenre().equals("")) {
			val = v2.getGenre();
		} else if (v1 != null && v1.getGenre() != null
				&& !v1.getGenre().toString().equals("")) {
			// The v1 genre is an object rather than a String, so it is compared and returned
			// through toString.
			val = v1.getGenre().toString();
		}
		return val;
	}
	
	
	/**
	 * Gets song album from file
	 * 
	 * @param mediaFile
	 * @return
	 */
	public static String getAlbum(MediaFile mediaFile) {
		ID3V2Tag v2 = null;
		ID3V1Tag v1 = null;

		try {
			v2 = mediaFile.getID3V2Tag();
			v1 = mediaFile.getID3V1Tag();
		} catch (ID3Exception e) {
			e.printStackTrace();
		}

		String val = "Unknown";
		if (v2 != null && v2.getAlbum() != null
				&& !v2.getAlbum().equals("")) {
			val = v2.getAlbum();
		} else if (v1 != null && v1.getAlbum() != null
				&& !v1.getAlbum().equals("")) {
			val = v1.getAlbum();
		}
		return val;
	}
	
	/**
	 * Gets song title from file, falling back to the file name
	 * without its extension
	 * 
	 * @param file
	 * @return
	 */
	public static String getTitle(File file) {
		MediaFile mediaFile = new MP3File(file);	
			
		// The default title is the file name with its last four characters cut, whatever the
		// extension: "track01.mp3" gives "track01". Names of four characters or fewer are kept
		// whole.
		String defaultName = file.getName();
		
		if (defaultName.length() > 4) {
			defaultName = defaultName.substring(0, defaultName.length() - 4);
		}
		
		return getTitle(mediaFile , defaultName);
	}
	
	/**
	 * Gets song title from file
	 * 
	 * @param mediaFile
	 * @return
	 */
	public static String getTitle(MediaFile mediaFile, String defaultName) {
		ID3V2Tag v2 = null;
		ID3V1Tag v1 = null;

		try {
			v2 = mediaFile.getID3V2Tag();
			v1 = mediaFile.getID3V1Tag();

		} catch (ID3Exception e) {
			e.printStackTrace();
		}
		
		// The caller's default applies only when neither tag holds a non-empty title.
		String val = defaultName;
		if (v2 != null && v2.getTitle() != null && !v2.getTitle().equals("")) {
			val = v2.getTitle();
		} else if (v1 != null && v1.getTitle() != null
				&& !v1.getTitle().equals("")) {
			val = v1.getTitle();
		}
		return val;
	}

	/**
	 * Gets track number from file
	 * 
	 * @param mediaFile
	 * @return
	 */
	public static int getTrack(MediaFile mediaFile) {
		ID3V2Tag v2 = null;

		try {
			v2 = mediaFile.getID3V2Tag();
		} catch (ID3Exception e) {
			e.printStackTrace();
		}

		// Only the v2 tag is consulted, so a file with just a v1 tag yields 0, as does any read
		// error.
		if (v2 != null) {
			try {
				return v2.getTrackNumber();
			} catch (ID3Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
	
	/**
	 * Gets year from file
	 * @param mediaFile
	 * @return
	 */
	public static int getYear(MediaFile mediaFile) {
		ID3V2Tag v2 = null;
		ID3V1Tag v1 = null;

		try {
			v2 = mediaFile.getID3V2Tag();
			v1 = mediaFile.getID3V1Tag();
			
			if (v2 != null) {
				// A v2 year of 1 or below counts as unset and falls through to the v1 tag.
				if (v2.getYear() > 1) {
					return v2.getYear();
				}
			}
		} catch (ID3Exception e) {
			e.printStackTrace();
		}

		try {
			if (v1 != null) {
				if (v1.getYear() != null) {
					// The v1 year is text, so "1999" gives 1999 while a non-numeric value such as
					// "" raises NumberFormatException and yields 0.
					return Integer.valueOf(v1.getYear());
				}
			}
		} catch (java.lang.NumberFormatException e) {
			return 0;
		}

		return 0;
	}
	
	/**
	 * Gets disc number from file
	 * 
	 * @param mediaFile
	 * @return
	 */
	public static int getDisc(MediaFile mediaFile) {
		ID3V2Tag v2 = null;
	
		try {
			v2 = mediaFile.getID3V2Tag();
		} catch (ID3Exception e) {
			e.printStackTrace();
		}
		
		if (v2 != null)
		{
			if (v2 instanceof ID3V2_3_0Tag)
			{
				ID3V2_3_0Tag v23 = (ID3V2_3_0Tag) v2;
				TPOSTextInformationID3V2Frame fr = v23.getTPOSTextInformationFrame();
				if (fr != null)
				{
					return fr.getPartNumber();
				}	
			}
		}
			
		// The disc number defaults to 1, not 0, when no v2.3.0 part-number frame exists.
		return 1;
	}
	
	/**
	 * Gets composer from file
	 * 
	 * @param mediaFile
	 * @return
	 */
	public static String getComposer(MediaFile mediaFile) {
		ID3V2Tag v2 = null;
	
		try {
			v2 = mediaFile.getID3V2Tag();
		} catch (ID3Exception e) {
			e.printStackTrace();
		}
		
		if (v2 != null)
		{
			if (v2 instanceof ID3V2_3_0Tag)
			{
				ID3V2_3_0Tag v23 = (ID3V2_3_0Tag) v2;
				TCOMTextInformationID3V2Frame fr = v23.getTCOMTextInformationFrame();
				if (fr != null)
				{
					// Only the first listed composer is returned. If the frame exists but holds no
					// composers, the result is "".
					String[] comp = fr.getComposers();
					if (comp.length > 0) 
					{
						return comp[0];
					}
				}	
			}
		}
			
		return "";
	}
	

	/**
	 * Gets publisher from file
	 * 
	 * @param mediaFile
	 * @return
	 */
	public static String getPublisher(MediaFile mediaFile) {
		ID3V2Tag v2 = null;
	
		try {
			v2 = mediaFile.getID3V2Tag();
		} catch (ID3Exception e) {
			e.printStackTrace();
		}
		
		if (v2 != null)
		{
			if (v2 instanceof ID3V2_3_0Tag)
			{
				ID3V2_3_0Tag v23 = (ID3V2_3_0Tag) v2;
				TPUBTextInformationID3V2Frame fr = v23.getTPUBTextInformationFrame();
				if (fr != null)
				{
					// The publisher frame may hold a null text, which is mapped to the "" default.
					String pub = fr.getPublisher();
					if (pub != null) 
					{
						return pub;
					}
				}	
			}
		}
			
		return "";
	}
	
	/**
	 * Gets original Artist from file
	 * 
	 * @param mediaFile
	 * @return
	 */
	public static String getOriginalArtist(MediaFile mediaFile) {
		ID3V2Tag v2 = null;
	
		try {
			v2 = mediaFile.getID3V2Tag();
		} catch (ID3Exception e) {
			e.printStackTrace();
		}
		
		if (v2 != null)
		{
			if (v2 instanceof ID3V2_3_0Tag)
			{
				ID3V2_3_0Tag v23 = (ID3V2_3_0Tag) v2;
				TOPETextInformationID3V2Frame fr = v23.getTOPETextInformationFrame();
				if (fr != null)
				{
					// Only the first original performer is returned. A null or empty array falls
					// through to "".
					String[] perf = fr.getOriginalPerformers();
					if (perf != null) 
					{
						if (perf.length > 0) {
							return perf[0];
						}
					}
				}	
			}
		}
			
		return "";
	}
	

	/**
	 * Gets copyright from file
	 * 
	 * @param mediaFile
	 * @return
	 */
	public static String getCopyright(MediaFile mediaFile) {
		ID3V2Tag v2 = null;
	
		try {
			v2 = mediaFile.getID3V2Tag();
		} catch (ID3Exception e) {
			e.printStackTrace();
		}
		
		if (v2 != null)
		{
			if (v2 instanceof ID3V2_3_0Tag)
			{
				ID3V2_3_0Tag v23 = (ID3V2_3_0Tag) v2;
				WCOPUrlLinkID3V2Frame fr = v23.getWCOPUrlLinkFrame();
				if (fr != null)
				{
					String copyright = fr.getCopyrightLegalInformationUrl();
					if (copyright != null) 
					{
							return copyright;
					}
				}	
			}
		}
			
		return "";
	}
	
	/**
	 * Gets URL from file
	 * 
	 * @param mediaFile
	 * @return
	 */
	public static String getURL(MediaFile mediaFile) {
		ID3V2Tag v2 = null;
	
		try {
			v2 = mediaFile.getID3V2Tag();
		} catch (ID3Exception e) {
			e.printStackTrace();
		}
		
		if (v2 != null)
		{
			if (v2 instanceof ID3V2_3_0Tag)
			{
				ID3V2_3_0Tag v23 = (ID3V2_3_0Tag) v2;
				// The file may hold several WOAR frames; the first one with a non-null page wins,
				// and later frames are ignored.
				WOARUrlLinkID3V2Frame[] fr = v23.getWOARUrlLinkFrames();
				if (fr != null)
				{
					if (fr.length > 0) {
						String url = fr[0].getOfficialArtistWebPage();
						if (url != null) 
						{
							return url;
						}
					}
				}	
			}
		}
			
		return "";
	}
	
	/**
	 * Gets comment from file
	 * 
	 * @param mediaFile
	 * @return
	 */
	public static String getComment(MediaFile mediaFile) {
		ID3V2Tag v2 = null;
		ID3V1Tag v1 = null;

		try {
			v2 = mediaFile.getID3V2Tag();
			v1 = mediaFile.getID3V1Tag();
		} catch (ID3Exception e) {
			e.printStackTrace();
		}

		// Unlike artist or album, the comment defaults to "" rather than "Unknown".
		if (v2 != null && v2.getComment() != null
				&& !v2.getComment().equals("")) {
			return v2.getComment();
		} else if (v1 != null && v1.getComment() != null
				&& !v1.getComment().toString().equals("")) {
			return v1.getComment();
		}
		return "";
	}

	/**
	 * Gets codec from file
	 * 
	 * @param mediaFile
	 * @return
	 */
	public static String getCodec(MediaFile mediaFile) {
		ID3V2Tag v2 = null;
	
		try {
			v2 = mediaFile.getID3V2Tag();
		} catch (ID3Exception e) {
			e.printStackTrace();
		}
		
		if (v2 != null)
		{
			if (v2 instanceof ID3V2_3_0Tag)
			{
				ID3V2_3_0Tag v23 = (ID3V2_3_0Tag) v2;
				TENCTextInformationID3V2Frame fr = v23.getTENCTextInformationFrame();
				if (fr != null)
				{
					// The codec is taken from the encoded-by frame, the same frame
					// updateSongInformations fills from song.getCodec().
					String enc = fr.getEncodedBy();
					if (enc != null) 
					{
							return enc;
					}
				}	
			}
		}
			
		return "";
	}
	
	/**
	 * Gets Length from file
	 * 
	 * @param mediaFile
	 * @return
	 */
	public static int getLength(MediaFile mediaFile) {
		ID3V2Tag v2 = null;
	
		try {
			v2 = mediaFile.getID3V2Tag();
		} catch (ID3Exception e) {
			e.printStackTrace();
		}
		
		if (v2 != null)
		{
			if (v2 instanceof ID3V2_3_0Tag)
			{
				ID3V2_3_0Tag v23 = (ID3V2_3_0Tag) v2;
				TLENTextInformationID3V2Frame fr = v23.getTLENTextInformationFrame();
				if (fr != null)
				{
					// The length comes only from the v2.3.0 track-length frame; without that frame
					// or on a read error the result is 0.
					return fr.getTrackLength();
				}	
			}
		}
			
		return 0;
	}

}
