/*
 * Holds one password and compares by it: two instances are equal when both passwords are null or
 * equal strings, and hashCode follows the same rule, so equal instances hash alike.
 */
package org.netbeans.lib.sql;

import java.io.Serializable;

/**
 * A row set's database password.
 */
public class PasswordInfo implements Serializable
{
    private String password;

    public PasswordInfo()
    {
    }

    public PasswordInfo(String password)
    {
        this.password = password;
    }

    public String getPassword()
    {
        return password;
    }

    public boolean equals(Object obj)
    {
        if(!(obj instanceof PasswordInfo))
            return false;
        String other = ((PasswordInfo)obj).password;
        return password == null ? other == null : password.equals(other);
    }

    public int hashCode()
    {
        return password == null ? 0 : password.hashCode();
    }
}
