/*
 * Stand-in for Play's expansion-file reader: entries of a zip file by name, as streams, and as
 * file descriptors over the zip itself for entries stored uncompressed.
 */
package com.android.vending.expansion.zipfile;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ZipResourceFile {

	private final File mFile;
	private final ZipFile mZip;

	public ZipResourceFile(String zipFileName) throws IOException {
		mFile = new File(zipFileName);
		mZip = new ZipFile(mFile);
	}

	/**
	 * @return the entry's data, or null when there is no such entry
	 */
	public InputStream getInputStream(String assetPath) throws IOException {
		ZipArchiveEntry entry = mZip.getEntry(assetPath);
		return entry == null ? null : mZip.getInputStream(entry);
	}

	/**
	 * @return a descriptor of the entry's bytes inside the zip, or null when there is no such
	 *         entry or it is compressed
	 */
	public AssetFileDescriptor getAssetFileDescriptor(String assetPath) {
		ZipArchiveEntry entry = mZip.getEntry(assetPath);
		if (entry == null || entry.getMethod() != ZipArchiveEntry.STORED) {
			return null;
		}
		try {
			ParcelFileDescriptor pfd = ParcelFileDescriptor.open(mFile, ParcelFileDescriptor.MODE_READ_ONLY);
			return new AssetFileDescriptor(pfd, entry.getDataOffset(), entry.getSize());
		} catch (IOException e) {
			return null;
		}
	}
}
