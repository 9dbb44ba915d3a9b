/*
 * Holds one exam question record as a mutable bean. It carries the question text, seven answer
 * fields ANSWER_A to ANSWER_G, the ANSWERTRUE and EXPLAIN strings, numeric attributes such as
 * KEMU, CHAPTERID and DIFF_DEGREE, and per-record usage fields such as choose, COUNTS, CUOTI,
 * SHOUCANG and the four marker strings. Each getter returns its field unchanged, and each setter
 * stores its argument without checks, so no state is derived or validated. The class extends
 * BaseModel, is declared Serializable, and gives a one-line text dump of the question content
 * through toString.
 */
package com.wellano.carfriend.drivingexam.questions.bean;

import java.io.Serializable;

/**
 * Fields start at Java defaults: ints read as 0 and Strings as null. A 0 from an int getter can
 * therefore mean either a stored zero or a field that was never set.
 */
public class Questions extends BaseModel implements Serializable {
	/**
	 * _id and ID are two separate int fields with their own accessors, and setting one never
	 * changes the other.
	 */
	private int _id;
	private String choose;
	private int TYPE;
	private String STR;// 用来存储当前专项的名字
	/**
	 * These markers are Strings rather than booleans, so the bean accepts any text, null included.
	 * The meaning of the stored value is left to the code that writes and reads it.
	 */
	private String SHUNXU;// 用来存储是否已经被 顺序使用过
	private String SUIJI;// 用来存储是否已经被 随机使用过
	private String ZHUANXIANG;// 用来存储是否已经被 专项使用过
	private String WEIZUO;// 用来存储是否已经被 围座使用过
	/**
	 * No increment method exists, so a caller must read the value, add to it and store it back
	 * with setCOUNTS.
	 */
	private int COUNTS;// 用来计数他是第几次使用
	private int CUOTI;
	private int SHOUCANG;
	private int ID;

	public int getCUOTI() {
		return CUOTI;
	}

	public void setCUOTI(int CUOTI) {
		this.CUOTI = CUOTI;
	}

	public int getSHOUCANG() {
		return SHOUCANG;
	}

	public void setSHOUCANG(int SHOUCANG) {
		this.SHOUCANG = SHOUCANG;
	}

	public int getID() {
		return ID;
	}

	public void setID(int ID) {
		this.ID = ID;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getChoose() {
		return choose;
	}

	public void setChoose(String choose) {
		this.choose = choose;
	}

	public String getSHUNXU() {
		return SHUNXU;
	}

	public void setSHUNXU(String SHUNXU) {
		this.SHUNXU = SHUNXU;
	}

	public String getSUIJI() {
		return SUIJI;
	}

	public void setSUIJI(String SUIJI) {
		this.SUIJI = SUIJI;
	}

	public String getZHUANXIANG() {
		return ZHUANXIANG;
	}

	public void setZHUANXIANG(String ZHUANXIANG) {
		this.ZHUANXIANG = ZHUANXIANG;
	}

	public String getWEIZUO() {
		return WEIZUO;
	}

	public void setWEIZUO(String WEIZUO) {
		this.WEIZUO = WEIZUO;
	}

	public String getSTR() {
		return STR;
	}

	public void setSTR(String STR) {
		this.STR = STR;
	}

	public int getCOUNTS() {
		return COUNTS;
	}

	public void setCOUNTS(int COUNTS) {
		this.COUNTS = COUNTS;
	}

	/**
	 * INTNUMBER is held as a String, so no numeric parsing or range check happens here.
	 */
	private String INTNUMBER;
	private int STRTPPE;
	private int STRTYPE_L;
	private String LICENSETYPE;

	private String QUESTION;
	private String ANSWER_A;
	private String ANSWER_B;
	private String ANSWER_C;
	private String ANSWER_D;
	/**
	 * ANSWER_E to ANSWER_G behave exactly like ANSWER_A to ANSWER_D. A record whose later option
	 * fields are never set returns null from those getters.
	 */
	private String ANSWER_E;
	private String ANSWER_F;
	private String ANSWER_G;
	/**
	 * ANSWERTRUE is free text, and nothing in this class compares it with the option fields or
	 * with choose.
	 */
	private String ANSWERTRUE;
	private String EXPLAIN;
	private String BESTANSWERID;
	private int KEMU;
	private String JIESHI_FROM;
	private int ERROR;
	private String MORETYPES;
	private int CHAPTERID;
	private String SINAIMG;
	private String VIDEO_URL;
	private int FAVERITE;
	private int DIFF_DEGREE;
	private int ISSY;
	private String IMAGE;

	/**
	 * Builds one string by concatenation, so an unset String field shows as the text null; for
	 * example, an unset IMAGE yields "IMAGE=null". The string covers TYPE and the content fields
	 * but leaves out _id, ID, choose, STR, SHUNXU, SUIJI, ZHUANXIANG, WEIZUO, COUNTS, CUOTI and
	 * SHOUCANG. Two records that differ only in those fields therefore print identically.
	 */
	@Override
	public String toString() {

		return "Questions [ TYPE=" + TYPE + ", INTNUMBER=" + INTNUMBER + ", STRTPPE=" + STRTPPE + ", STRTYPE_L="
				+ STRTYPE_L + ", LICENSETYPE=" + LICENSETYPE + ", QUESTION=" + QUESTION + ", ANSWER_A=" + ANSWER_A
				+ ", ANSWER_B=" + ANSWER_B + ", ANSWER_C=" + ANSWER_C + ", ANSWER_D=" + ANSWER_D + ", ANSWER_E="
				+ ANSWER_E + ", ANSWER_F=" + ANSWER_F + ", ANSWER_G=" + ANSWER_G + ", ANSWERTRUE=" + ANSWERTRUE
				+ ", EXPLAIN=" + EXPLAIN + ", BESTANSWERID=" + BESTANSWERID + ", KEMU=" + KEMU + ", JIESHI_FROM="
				+ JIESHI_FROM + ", ERROR=" + ERROR + ", MORETYPES=" + MORETYPES + ", CHAPTERID=" + CHAPTERID
				+ ", SINAIMG=" + SINAIMG + ", VIDEO_URL=" + VIDEO_URL + ", FAVERITE=" + FAVERITE + ", DIFF_DEGREE="
				+ DIFF_DEGREE + ", ISSY=" + ISSY + ", IMAGE=" + IMAGE + ", STRTYPE_L=" + STRTYPE_L + "]";
	}

	public int getTYPE() {
		return TYPE;
	}

	public void setTYPE(int TYPE) {
		this.TYPE = TYPE;
	}

	public String getINTNUMBER() {
		return INTNUMBER;
	}

	public void setINTNUMBER(String INTNUMBER) {
		this.INTNUMBER = INTNUMBER;
	}

	public int getSTRTPPE() {
		return STRTPPE;
	}

	public void setSTRTPPE(int STRTPPE) {
		this.STRTPPE = STRTPPE;
	}

	public int getSTRTYPE_L() {
		return STRTYPE_L;
	}

	public void setSTRTYPE_L(int STRTYPE_L) {
		this.STRTYPE_L = STRTYPE_L;
	}

	public String getLICENSETYPE() {
		return LICENSETYPE;
	}

	public void setLICENSETYPE(String LICENSETYPE) {
		this.LICENSETYPE = LICENSETYPE;
	}

	public String getQUESTION() {
		return QUESTION;
	}

	public void setQUESTION(String QUESTION) {
		this.QUESTION = QUESTION;
	}

	public String getANSWER_A() {
		return ANSWER_A;
	}

	public void setANSWER_A(String ANSWER_A) {
		this.ANSWER_A = ANSWER_A;
	}

	public String getANSWER_B() {
		return ANSWER_B;
	}

	public void setANSWER_B(String ANSWER_B) {
		this.ANSWER_B = ANSWER_B;
	}

	public String getANSWER_C() {
		return ANSWER_C;
	}

	public void setANSWER_C(String ANSWER_C) {
		this.ANSWER_C = ANSWER_C;
	}

	public String getANSWER_D() {
		return ANSWER_D;
	}

	public void setANSWER_D(String ANSWER_D) {
		this.ANSWER_D = ANSWER_D;
	}

	public String getANSWER_E() {
		return ANSWER_E;
	}

	public void setANSWER_E(String ANSWER_E) {
		this.ANSWER_E = ANSWER_E;
	}

	public String getANSWER_F() {
		return ANSWER_F;
	}

	public void setANSWER_F(String ANSWER_F) {
		this.ANSWER_F = ANSWER_F;
	}

	public String getANSWER_G() {
		return ANSWER_G;
	}

	public void setANSWER_G(String ANSWER_G) {
		this.ANSWER_G = ANSWER_G;
	}

	public String getANSWERTRUE() {
		return ANSWERTRUE;
	}

	public void setANSWERTRUE(String ANSWERTRUE) {
		this.ANSWERTRUE = ANSWERTRUE;
	}

	public String getEXPLAIN() {
		return EXPLAIN;
	}

	public void setEXPLAIN(String EXPLAIN) {
		this.EXPLAIN = EXPLAIN;
	}

	public String getBESTANSWERID() {
		return BESTANSWERID;
	}

	public void setBESTANSWERID(String BESTANSWERID) {
		this.BESTANSWERID = BESTANSWERID;
	}

	public int getKEMU() {
		return KEMU;
	}

	public void setKEMU(int KEMU) {
		this.KEMU = KEMU;
	}

	public String getJIESHI_FROM() {
		return JIESHI_FROM;
	}

	public void setJIESHI_FROM(String JIESHI_FROM) {
		this.JIESHI_FROM = JIESHI_FROM;
	}

	public int getERROR() {
		return ERROR;
	}

	public void setERROR(int ERROR) {
		this.ERROR = ERROR;
	}

	public String getMORETYPES() {
		return MORETYPES;
	}

	public void setMORETYPES(String MORETYPES) {
		this.MORETYPES = MORETYPES;
	}

	public int getCHAPTERID() {
		return CHAPTERID;
	}

	public void setCHAPTERID(int CHAPTERID) {
		this.CHAPTERID = CHAPTERID;
	}

	public String getSINAIMG() {
		return SINAIMG;
	}

	public void setSINAIMG(String SINAIMG) {
		this.SINAIMG = SINAIMG;
	}

	public String getVIDEO_URL() {
		return VIDEO_URL;
	}

	/**
	 * Stores the string unchanged; nothing here checks that it is non-null or a well-formed URL.
	 */
	public void setVIDEO_URL(String VIDEO_URL) {
		this.VIDEO_URL = VIDEO_URL;
	}

	/**
	 * FAVERITE is an int kept apart from SHOUCANG, and the bean keeps no link between the two.
	 */
	public int getFAVERITE() {
		return FAVERITE;
	}

	public void setFAVERITE(int FAVERITE) {
		this.FAVERITE = FAVERITE;
	}

	public int getDIFF_DEGREE() {
		return DIFF_DEGREE;
	}

	public void setDIFF_DEGREE(int DIFF_DEGREE) {
		this.DIFF_DEGREE = DIFF_DEGREE;
	}

	public int getISSY() {
		return ISSY;
	}

	public void setISSY(int ISSY) {
		this.ISSY = ISSY;
	}

	public String getIMAGE() {
		return IMAGE;
	}

	public void setIMAGE(String IMAGE) {
		this.IMAGE = IMAGE;
	}
}
