/*
 * Mutable single-slot wrapper holding one UserData reference, which is null until assigned.
 */
package info;

import user.UserData;

public final class UserInfoHolder {
    public UserData info;
}
