/*
 * Holds an ordered list of marks; clone deep-copies it by cloning each mark into a new list, and
 * logs and returns null if any step throws.
 */
package app.watermark;

import java.util.LinkedList;

import util.ListUtils;

import log.Logger;

public class WaterMarkList implements Cloneable{
	private LinkedList<BaseMark> marks = new LinkedList<BaseMark>();

	public WaterMarkList(){

	}

	@Override
	public WaterMarkList clone() {
		try {
			LinkedList<BaseMark> list = new LinkedList<BaseMark>();
			for(int i=0; i<marks.size(); i++){
				list.add(marks.get(i).clone());
			}
			// super.clone copies only the marks reference, so setMarks gives the copy its own
			// list.
			WaterMarkList waterMark = (WaterMarkList)super.clone();
			waterMark.setMarks(list);
			return waterMark;
		} catch (Exception e) {
			Logger.e("WaterMark", e.getMessage());
			return null;
		}
	}

	public LinkedList<BaseMark> getMarks(){
		return marks;
	}

	public int size() {
		return ListUtils.size(marks);
	}

	public void setMarks(LinkedList<BaseMark> marks) {
		this.marks = marks;
	}

}
