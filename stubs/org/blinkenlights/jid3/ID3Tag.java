/*
 * Stand-in for the JID3 library (org.blinkenlights.jid3), which no package registry here serves.
 * It holds only the members that AudiMan calls and hands the tag work on to mp3agic.
 */
package org.blinkenlights.jid3;

/**
 * An ID3 tag of a file, version 1 or 2.
 */
public abstract class ID3Tag {
}
