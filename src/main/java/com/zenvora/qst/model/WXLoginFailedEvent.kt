/*
 * Stateless marker class that carries only its type and no failure details.
 */
package com.zenvora.qst.model

class WXLoginFailedEvent()
