/*
 * Gson fills msg from a reply, and isOK holds only when msg is present and its code is exactly the
 * string "1"; a missing msg counts as failure.
 */
package com.caldetec.android.sportshappy.entry;

// a reply {"msg":{"code":"1","text":"..."}}; code "1" is success
public class BaseBean {

	private Msg msg;

	public boolean isOK() {
		return msg != null && "1".equals(msg.getCode());
	}

	public Msg getMsg() {
		return msg;
	}

	public static class Msg {
		private String code;
		private String text;

		public String getCode() {
			return code;
		}

		public String getText() {
			return text;
		}
	}
}
