// Small replacement for LiteOrm (com.litesuits.orm), written for this app: how a primary key gets its value.
package com.litesuits.orm.db.enums;

public enum AssignType {
    AUTO_INCREMENT
}
