// Small replacement for LiteOrm (com.litesuits.orm), written for this app: kinds of relation between beans.
package com.litesuits.orm.db.enums;

public enum Relation {
    ManyToMany, OneToOne
}
