/*
 * Pairs a board id with its board name as strings; being Serializable, the pair can travel in an
 * Intent extra.
 */
package com.garraren.eneity;

import java.io.Serializable;

public class AllNews implements Serializable {
	private String boardId;
	private String boardName;

	public String getBoardId() {
		return boardId;
	}

	public void setBoardId(String boardId) {
		this.boardId = boardId;
	}

	public String getBoardName() {
		return boardName;
	}

	public void setBoardName(String boardName) {
		this.boardName = boardName;
	}
}
