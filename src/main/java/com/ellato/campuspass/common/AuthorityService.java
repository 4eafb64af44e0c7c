/*
 * Maps identity type strings to numeric permission levels. getAuthority returns 3, 4 or 0, while
 * the two- and three-level variants also accept numeric codes and role names, reading
 * login_identity_type from SPUtils when called without an argument.
 */
package com.ellato.campuspass.common;

import com.ellato.campuspass.util.SPUtils;

public class AuthorityService {
	/**
	 * 获取身份类型
	 * 
	 * @param strType
	 * @return
	 */
	public static int getAuthority(String strType) {
		int iType = 0;

		if (strType != null) {
			if (strType.equals("IT_TEA")) {

				iType = 3;
			} else if (strType.equals("IT_PAR") || strType.equals("IT_STU")) {
				iType = 4;
			}
		}

		return iType;
	}

	/**
	 * 如果是根据提供的数据为根据这两种身份做的判断
	 * 对上面的方法的弱化
	 * @return
	 */
	public static int getTwoAuthority() {
		return getTwoAuthority(SPUtils.getInstance().getString("login_identity_type"));
	}

	public static int getTwoAuthority(String strType) {
		int iType = 0;

		if (strType != null) {
            // Parents, students and unrecognised types all give 0, so callers cannot tell them
            // apart.
            if (strType.equals("IT_PAR") || strType.equals("IT_STU") || strType.equals("4")) {
                iType = 0;
            } else if (strType.equals("IT_TEA")|| strType.equals("3") ||strType.equals("班级管理员")||strType.equals("学校管理员")) {
                iType = 1;
            }

		}

		return iType;
	}
	
	/**
	 * 根据当前登录身份类型判断三级权限
	 * @return
	 */
	public static int getThreeAuthority() {
		return getThreeAuthority(SPUtils.getInstance().getString("login_identity_type"));
	}

	public static int getThreeAuthority(String strType) {
		int iType = 0;

		if (strType != null) {
			if (strType.equals("IT_PAR") || strType.equals("IT_STU") || strType.equals("4")) {
				iType = 0;
			} else if (strType.equals("IT_TEA")||strType.equals("班级管理员")||strType.equals("3")) {
				iType = 1;
			} else if (strType.equals("学校管理员")) {
				iType = 2;
			}

		}

		return iType;
	}
	
public enum Type {
Teacher,
Parent,
Student
}
}
