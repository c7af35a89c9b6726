/*
 * ORMLite-mapped profile of a practising doctor: hospital, department, name, protocol texts,
 * clinic status, income and consultation figures, specialty, avatar, and booking and daily
 * reception time windows. The key id is declared with id = true and is not generated, so it must
 * be set before the row is stored. Helper getters turn these fields into display strings, and
 * clone returns an independent copy.
 */
package com.app.im.db.model.reception;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 记录内容
 * 
 */
public class Reception implements Serializable , Cloneable{
	/**
	 * ID号
	 */
	@DatabaseField(id = true)
	public int id;

	/**
	 * 执业会员ID
	 */
	@DatabaseField
	public String memberId;

	/**
	 * 医院名称
	 */
	@DatabaseField
	public String hospitalName;

	/**
	 * 科室名称
	 */
	@DatabaseField
	public String departmentName;

	/**
	 * 医生姓名
	 */
	@DatabaseField
	public String docName;

	/**
	 * A02协议
	 */
	@DatabaseField
	public String A02Protocol;
	/**
	 * A05协议
	 */
	@DatabaseField
	public String A05Protocol;

	/**
	 * 临床状态：
	 * 1－在临床
	 * 0－不在临床
	 */
	@DatabaseField
	public int clinicStatus;

	/**
	 * 收入金额
	 */
	@DatabaseField(defaultValue = "0.0")
	public double amount;

	/**
	 * 总问诊量
	 */
	@DatabaseField
	public int questionNumber;

	/**
	 * 总咨询时间
	 */
	@DatabaseField
	public int duration;

	/**
	 * 接诊率
	 */
	@DatabaseField
	public double receiveRate;

	/**
	 * 接诊量
	 */
	@DatabaseField
	public int receiveCount;

	/**
	 * 接诊时间
	 */
	@DatabaseField
	public int receiveDuration;

	/**
	 * 纳税人识别号
	 */
	@DatabaseField
	public String tax;

	/**
	 * 最近1天处方量
	 */
	@DatabaseField
	public int diagnosisCount;

	/**
	 * 擅长 - 病况
	 */
	@DatabaseField(defaultValue = "0")
	public String beGoodAt;

	/**
	 * 头像
	 */
	@DatabaseField(defaultValue = "")
	public String headImg;
	/**
	 * 预约时间-开始时间
	 */
	@DatabaseField
	public String extBeginTime;

	/**
	 * 预约时间-结束时间
	 */
	@DatabaseField
	public String extEndTime;

	/**
	 * 每天接诊的规定时间-开始时间
	 */
	@DatabaseField(defaultValue = "08:30")
	public String defBeginTime;

	/**
	 * 每天接诊的规定时间-结束时间
	 */
	@DatabaseField(defaultValue = "22:00")
	public String defEndTime;

	/**
	 * 多点执业医生单次平均问诊时长
	 */
	@DatabaseField
	public int avgDurationTime;





	/**
	 * 是否已选中
	 */
	private boolean isChecked;

	/**
	 * 是否已选中
	 * @return
	 */
	public boolean isChecked() {
 		// The checked state is read from clinicStatus (1 means in clinic), not from the isChecked
 		// field. A row loaded from the database therefore reports its stored state, even though
 		// isChecked itself is never persisted.
 		return this.clinicStatus == 1;
	}

	/**
	 * 设置是否选中
	 * @param isChecked
	 */
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
		// Writes through to clinicStatus, so the stored column follows the toggle: true stores 1,
		// false stores 0.
		this.clinicStatus = this.isChecked ? 1 : 0;
	}

	/**
	 * 是否已选中
	 * @return
	 */
	public String getCheckedString() {
		// A clinicStatus of 1 gives the enabled text, and any other value gives the closed text.
		return this.isChecked() ? "已启用" : "已关闭";
	}

	/**
	 * 获得收入金额
	 * @return
	 */
	public String getAmountStr() {
		// Plain double concatenation: 20 becomes 20.0元, and 12.5 becomes 12.5元.
		return amount + "元";
	}

	/**
	 * 获得执业方收入状态
	 * @return
	 */
	public String getAmountTimeStr(){
		// Same number with a currency prefix and a per-visit suffix, for example ￥ 20.0 / 次.
		return  "￥ " + amount + " / 次";
	}

	/**
	 * 每天接诊的时间
	 * @return
	 */
	public String getDefaultTime() {
		// Joins the bounds with a tilde, so 08:30 and 22:00 give 08:30~22:00. A null bound is
		// printed as the text null.
		return this.defBeginTime + "~" + this.defEndTime;
	}


	/**
	 * 每天接诊的时间
	 * @return
	 */
	public String getExtTime() {
		// Returns null unless both booking bounds are non-empty, so callers must check for null
		// before showing the result.
		if (TextUtils.isEmpty(this.extBeginTime) || TextUtils.isEmpty(this.extEndTime)) {
			return null;
		}
		return this.extBeginTime + "~" + this.extEndTime;
	}

	/**
	 * Each field is a primitive or an immutable String, so this shallow copy shares nothing
	 * mutable with the original. The catch cannot fire, because the class is Cloneable.
	 */
	@Override
	public Object clone() {
		Reception reception = null;
		try {
			reception = (Reception) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return reception;
	}
}
