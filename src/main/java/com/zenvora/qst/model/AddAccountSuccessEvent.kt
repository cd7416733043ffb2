/*
 * Field-free marker class; a receiver can tell it apart only by type.
 */
package com.zenvora.qst.model

class AddAccountSuccessEvent
