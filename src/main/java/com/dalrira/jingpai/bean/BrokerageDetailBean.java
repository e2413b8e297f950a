package com.dalrira.jingpai.bean;

public class BrokerageDetailBean {
	public String datetime;
	public String remark;
	public String so_money;
	public String status;
	public String sum_money;
	public String type;
	public String mx_id;

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setSo_money(String so_money) {
		this.so_money = so_money;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setSum_money(String sum_money) {
		this.sum_money = sum_money;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setMx_id(String mx_id) {
		this.mx_id = mx_id;
	}
}
