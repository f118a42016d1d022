package net.renrelio.catalyst.feature

/**
 * Marks a feature object as a sub-feature of the feature with id parentId; it is registered under
 * the compound id "parentId.id".
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class SubOf(val parentId: String)
