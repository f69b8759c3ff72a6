/*
 * Describes one student entry: two integer image ids placed around a title string, plus rid,
 * student id, school name and grade strings. The constructor sets every field, and each can later
 * be replaced through its setter. No value is validated or copied on the way in.
 */
package com.almeto.mod;

public class ModStudent {
    private int leftImgId;
    private String title;
    private int rightImgId;
    private String rid;
    private String studentId;
    private String schoolName;
    private String grade;

    /**
     * Parameters are stored in their declared order. The two int ids come first and third, and the
     * five strings fill the other slots. Swapping two ints, or two strings, at a call site
     * compiles cleanly and just stores each value in the other field.
     */
    public ModStudent(int leftImgId, String title, int rightImgId, String rid, String studentId, String schoolName, String grade) {
        this.leftImgId = leftImgId;
        this.title = title;
        this.rightImgId = rightImgId;
        this.rid = rid;
        this.studentId = studentId;
        this.schoolName = schoolName;
        this.grade = grade;
    }

    public String getGrade() {
        return grade;
    }

    public int getLeftImgId() {
        return leftImgId;
    }

    public String getRid() {
        return rid;
    }

    public int getRightImgId() {
        return rightImgId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getTitle() {
        return title;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setLeftImgId(int leftImgId) {
        this.leftImgId = leftImgId;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setRightImgId(int rightImgId) {
        this.rightImgId = rightImgId;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
