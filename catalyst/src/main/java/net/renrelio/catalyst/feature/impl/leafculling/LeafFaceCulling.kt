/*
 * Declares a marker interface with no members to implement.
 */
package net.renrelio.catalyst.feature.impl.leafculling

interface LeafFaceCulling
