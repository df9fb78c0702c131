/*
 * Mutable pair of an answer string and an image list; setImage stores the given list reference
 * itself.
 */
package com.obdera.yucaischoolphone.golessons.entity.gson;

import java.util.List;

public class TaskCache {
	public String answer;
	public List<String> image;

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public void setImage(List<String> image) {
		this.image = image;
	}
}
