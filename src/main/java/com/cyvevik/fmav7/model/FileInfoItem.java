/*
 * Holds one downloadable file's stored record together with two in-memory download fields, and
 * finds where that file and a matching subtitle sit on disk. The record fields mirror the fileInfo
 * columns that MySQLiteOpenHelper writes and reads back into this constructor. downState and
 * currentFileSize are never stored there and start at -1 on every new instance. getFile joins path
 * and fileName, and both getSubtitleFile and updateCurrentFileSize build on that File.
 */
package com.cyvevik.fmav7.model;

import android.content.Context;

import com.cyvevik.fmav7.R;

import java.io.File;
import java.util.Locale;
import java.util.Objects;

import org.apache.commons.io.FilenameUtils;

public final class FileInfoItem {
	/**
	 * 5 * 1024 * 1024 = 5,242,880 bytes, computed within int range and widened to long.
	 */
	public static final long ALLOW_FILE_SIZE = 5 * 1024 * 1024; // 5MB
	
	/**
	 * 다운로드상태
	 */
	public int downState;
	
	/**
	 * 다운로드된 파일 사이즈
	 */
	public long currentFileSize;
	
	/**
	 * insert does not write this field; the table's autoincrement key supplies the value that
	 * reads bring back here.
	 */
	public final int idx;
	public int downChk;
	public final int bbsIdx;
	
	public final String fileUrl; // 전체 파일경로가 포함된 URL
	public final String fileName; // 파일명
	public final String realName;
	/**
	 *  실제 저장폴더를 포함한 경로
	 */
	public final String path;
	public final long fileSize;
	/**
	 *  SD카드 아래에 저장될 폴더명
	 */
	public final String category;
	public final long regDate;
	
	public final String json;
	/**
	 * 암호화 했는지 여부
	 */
	public final boolean encode;
	
	/**
	 * downState and currentFileSize are not parameters: both start at -1, the value
	 * updateCurrentFileSize treats as not yet measured.
	 */
	public FileInfoItem(int idx, int downChk, int bbsIdx, String fileUrl, String fileName, String realName, String path, long fileSize, String category, long regdate, String json, boolean encode) {
		this.idx = idx;
		this.downChk = downChk;
		this.bbsIdx = bbsIdx;
		this.fileUrl = fileUrl;
		this.fileName = fileName;
		this.realName = realName;
		this.path = path;
		this.fileSize = fileSize;
		this.category = category;
		this.regDate = regdate;
		this.json = json;
		this.encode = encode;
		this.downState = -1;
		this.currentFileSize = -1;
	}
	
	/**
	 * 동영상 재생시 자막파일이 있으면 가져와서 반환한다.<br/>
	 */
	public File getSubtitleFile(Context context) {
		try {
			File video = getFile();
			
			final String path = video.getParent();
			final String videoPath = video.getAbsolutePath();
			// 확장자 빼고 파일명
			final String baseName = FilenameUtils.getBaseName(videoPath);
			// 리소스에 설정된 자막파일 extension
			String[] subTitleExtension = context.getResources().getStringArray(R.array.SubtitleFileExtension);
			
			// With path /sdcard/movies and fileName clip.mp4, baseName is clip and this prefix is
			// /sdcard/movies/clip., so each candidate shares the video's name and differs only in
			// extension.
			String subtitleAbsolutePath = path + File.separator + baseName + ".";
			
			File targetFile = null;
			// Extensions are tried in resource-array order and the first existing file wins; if
			// none exists the loop leaves targetFile null.
			for (String subExt : subTitleExtension) {
				File subtitle = new File(subtitleAbsolutePath + subExt);
				if (subtitle.exists()) {
					targetFile = subtitle;
					break;
				}
			}
			
			return targetFile;

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	public File getFile() {
		return new File(path + File.separator + fileName);
	}
	
	/**
	 * 해당 파일이 5mb 이상인지 여부를 반환한다.
	 */
	public boolean isOversize() {
		// Uses >=, so a file of exactly 5,242,880 bytes already counts as oversize.
		return (fileSize >= ALLOW_FILE_SIZE);
	}
	
	public void updateCurrentFileSize() {
		// Measures only while the -1 sentinel is set, so once a length is stored later calls keep
		// it; a missing file leaves -1 and is checked again on the next call.
		if (currentFileSize == -1) {
			currentFileSize = getFile().exists() ? getFile().length() : -1;
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		
		final FileInfoItem that = (FileInfoItem) o;
		
		// Includes the mutable downState, currentFileSize and downChk, so equality and hashCode
		// change as these fields are updated.
		return (this.downState == that.downState) &&
				(this.currentFileSize == that.currentFileSize) &&
				(this.idx == that.idx) &&
				(this.downChk == that.downChk) &&
				(this.bbsIdx == that.bbsIdx) &&
				(this.fileSize == that.fileSize) &&
				(this.regDate == that.regDate) &&
				(this.encode == that.encode) &&
				(this.fileUrl.equals(that.fileUrl)) &&
				(this.fileName.equals(that.fileName)) &&
				(this.realName.equals(that.realName)) &&
				(this.path.equals(that.path)) &&
				(this.category.equals(that.category)) &&
				(this.json.equals(that.json));
	}
	
	@Override
	public int hashCode() {
		return Objects.hash(downState, currentFileSize, idx, downChk, bbsIdx, fileUrl, fileName, realName, path, fileSize, category, regDate, json, encode);
	}
	
	@Override
	public String toString() {
		return String.format(Locale.getDefault(), "FileInfoItem{downState=%d, " +
				"currentFileSize=%d, " +
				"idx=%d, " +
				"downChk=%d, " +
				"bbsIdx=%d, " +
				"fileurl='%s', " +
				"filename='%s', " +
				"realName='%s', " +
				"path='%s', " +
				"fileSize=%d, " +
				"category='%s', " +
				"regdate=%d, " +
				"json='%s', " +
				"encode=%s" +
				"}",
				downState,
				currentFileSize,
				idx,
				downChk,
				bbsIdx,
				fileUrl,
				fileName,
				realName,
				path,
				fileSize,
				category,
				regDate,
				json,
				encode
		);
	}
}
