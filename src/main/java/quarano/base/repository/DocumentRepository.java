/*
 * Marker interface for document-based repositories; it adds no members to Repository.
 */
package quarano.base.repository;

public interface DocumentRepository extends Repository
{
}
