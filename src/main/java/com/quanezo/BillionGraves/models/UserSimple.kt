/*
 * Equality and hashing use only user_id, so copies of a user with different names or avatars count
 * as the same.
 */
package com.quanezo.BillionGraves.models

data class UserSimple(val user_id:String, val user_name:String, val users_avatar:String) {

    override fun equals(other:Any?):Boolean{
        if(this === other){return true}
        // Rejects null and any object whose exact class differs.
        if(other?.javaClass != javaClass){return false}
        other as UserSimple
        if(user_id != other.user_id){return false}
        return true
    }

    override fun hashCode(): Int {
        return user_id.hashCode()
    }

}
