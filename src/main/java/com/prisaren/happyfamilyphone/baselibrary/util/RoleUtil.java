package com.prisaren.happyfamilyphone.baselibrary.util;

import com.prisaren.happyfamilyphone.baselibrary.R;
import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;

/**
 * Family role ids and names. A role id is the 1-based position of its name in the relation list
 * that the role picker shows (R.array.user_baby_relation); 0 means no role.
 */
public class RoleUtil {

    private static String[] roles() {
        return BaseApplication.getInstance().getResources().getStringArray(R.array.user_baby_relation);
    }

    /**
     * Returns "" for an unknown id.
     */
    public static String roleNameByRoleId(int roleId) {
        String[] roles = roles();
        return roleId > 0 && roleId <= roles.length ? roles[roleId - 1] : "";
    }

    /**
     * Returns 0 for an unknown name.
     */
    public static int roleIdByRoleName(String roleName) {
        String[] roles = roles();
        for (int i = 0; i < roles.length; i++) {
            if (roles[i].equals(roleName)) {
                return i + 1;
            }
        }
        return 0;
    }
}
