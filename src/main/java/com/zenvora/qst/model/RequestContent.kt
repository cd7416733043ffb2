/*
 * An empty class with no properties, functions or constructor parameters.
 */
package com.zenvora.qst.model

class RequestContent
