/* Stand-in for the host platform (kd.bos): the type of an entity, known by its name. */
package kd.bos.dataentity.metadata;

public interface IDataEntityType {

    /** Entity name, e.g. "aqap_bd_paymentinfo". */
    String getName();

    /** Table the entity is kept in: "t_" + entity name. */
    String getAlias();

    /** Route key of the entity's database; there is only one database here. */
    String getDBRouteKey();
}
