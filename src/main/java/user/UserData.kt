/* The user value UserInfoHolder holds; nothing reads or writes its contents. */
package user

class UserData
