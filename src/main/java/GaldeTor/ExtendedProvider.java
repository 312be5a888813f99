/*
 * Marker interface that adds no members to PageSource.
 */
package GaldeTor;

interface ExtendedProvider
    extends PageSource
{
}
