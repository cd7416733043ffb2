package com.zenvora.qst.model

/**
 * The comments on a strategy's signal; _refs.users names their authors by id.
 */
data class StrategyCommentData(val list: List<StrategyCommentInfo?>?, val _refs: Refs?) {
    data class Refs(val users: Map<String?, MasterUserInfo>?)
}
