/*
 * A class with no members; an instance conveys only its type.
 */
package com.zenvora.qst.model

class FavorStocksChangedEvent
