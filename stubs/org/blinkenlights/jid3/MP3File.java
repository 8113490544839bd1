/*
 * Stand-in for the JID3 library (org.blinkenlights.jid3), which no package registry here serves.
 * It holds only the members that AudiMan calls and hands the tag work on to mp3agic.
 */
package org.blinkenlights.jid3;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.blinkenlights.jid3.v1.ID3V1Tag;
import org.blinkenlights.jid3.v2.ID3V2Tag;
import org.blinkenlights.jid3.v2.ID3V2_3_0Tag;

import com.mpatric.mp3agic.ID3v23Tag;
import com.mpatric.mp3agic.Mp3File;

/**
 * An mp3 file. It is read when a tag is first asked for, so the constructor never throws, and
 * sync writes the tags back into the same file.
 */
public class MP3File extends MediaFile {

	private File file;
	private Mp3File mp3;

	public MP3File(File file) {
		this.file = file;
	}

	private Mp3File read() throws ID3Exception {
		if (mp3 == null) {
			try {
				mp3 = new Mp3File(file);
			} catch (Exception e) {
				throw new ID3Exception("Cannot read " + file, e);
			}
		}
		return mp3;
	}

	@Override
	public ID3V1Tag getID3V1Tag() throws ID3Exception {
		return read().hasId3v1Tag() ? new ID3V1Tag(mp3.getId3v1Tag()) : null;
	}

	@Override
	public ID3V2Tag getID3V2Tag() throws ID3Exception {
		if (!read().hasId3v2Tag()) {
			return null;
		}
		return mp3.getId3v2Tag() instanceof ID3v23Tag ? new ID3V2_3_0Tag(mp3.getId3v2Tag()) : new ID3V2Tag(mp3.getId3v2Tag());
	}

	public ID3Tag[] getTags() throws ID3Exception {
		List<ID3Tag> tags = new ArrayList<ID3Tag>();
		ID3Tag v1 = getID3V1Tag();
		if (v1 != null) {
			tags.add(v1);
		}
		ID3Tag v2 = getID3V2Tag();
		if (v2 != null) {
			tags.add(v2);
		}
		return tags.toArray(new ID3Tag[tags.size()]);
	}

	public void setID3Tag(ID3Tag tag) throws ID3Exception {
		if (tag instanceof ID3V1Tag) {
			read().setId3v1Tag(((ID3V1Tag) tag).getTag());
		} else {
			read().setId3v2Tag(((ID3V2Tag) tag).getTag());
		}
	}

	public void sync() throws ID3Exception {
		File temp = new File(file.getPath() + ".tmp");
		try {
			read().save(temp.getPath());
			Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new ID3Exception("Cannot write " + file, e);
		} catch (Exception e) {
			temp.delete();
			throw new ID3Exception("Cannot write " + file, e);
		}
		mp3 = null;
	}
}
