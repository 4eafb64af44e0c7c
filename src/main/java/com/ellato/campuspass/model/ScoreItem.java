/*
 * One row of a score table: subject, the student's score and the average, kept as text and fixed
 * at construction.
 */
package com.ellato.campuspass.model;

/**
 * 成绩表的一行：科目、原始分、平均分
 */
public class ScoreItem {

	private String subject;
	private String score;
	private String average;

	public ScoreItem(String subject, String score, String average) {
		this.subject = subject;
		this.score = score;
		this.average = average;
	}

	public String getSubject() {
		return subject;
	}

	public String getScore() {
		return score;
	}

	public String getAverage() {
		return average;
	}
}
