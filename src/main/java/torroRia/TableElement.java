/*
 * Holds one profiled table's details in plain fields with getters and setters. TableIndex reads
 * each getter when it writes a table's row and passes the values on when building that table's
 * column pages.
 */
package torroRia;

import java.sql.Timestamp;
import java.util.Calendar;

public class TableElement
{   
    private int tableProfileId;
    private String databaseName;
    private String schemaName;
    private String tableName;
    private java.sql.Timestamp dateTimeStatisticsCollected;
    private int rowCount;
    private Calendar createdAt;
    private Calendar updatedAt;
    
    /**
     * Leaves every field at its default: null for references and zero for the int fields. Callers
     * fill the fields in through the setters.
     */
    public TableElement()
    {
        
    }

    /**
     * Sets every field except databaseName, which stays null until setDatabaseName is called.
     * TableIndex writes getDatabaseName() into each row and passes it on, so callers using this
     * constructor should set the name separately.
     */
    public TableElement(int tableProfileId
      , String schemaName
      , String tableName
      , Timestamp dateTimeStatisticsCollected
      , int rowCount
      , Calendar createdAt
      , Calendar updatedAt)
    {
            this.tableProfileId                 = tableProfileId;
            this.schemaName                     = schemaName;
            this.tableName                      = tableName;
            this.dateTimeStatisticsCollected    = dateTimeStatisticsCollected;
            this.rowCount                       = rowCount;
            this.createdAt                      = createdAt;
            this.updatedAt                      = updatedAt;
    }
    
    /**
     * The id returned here becomes the TableProfile<id>.htm link target in TableIndex and is also
     * passed to ColumnProfile.
     */
    public int getTableProfileId()
    {
            return tableProfileId;
    }
    
    public String getDatabaseName()
    {
        return databaseName;
    }
    
    public void setDatabaseName(String databaseName)
    {
      this.databaseName = databaseName;
    }

    public String getSchemaName()
    {
            return schemaName;
    }

    public String getTableName()
    {
            return tableName;
    }

    public java.sql.Timestamp getDateTimeStatisticsCollected()
    {
            return dateTimeStatisticsCollected;
    }

    public int getRowCount()
    {
            return rowCount;
    }
    
    public Calendar getCreatedAt()
    {
            return createdAt;
    }

    public Calendar getUpdatedAt()
    {
            return updatedAt;
    }
    
    public void setTableProfileId(int tableProfileId)
    {
      this.tableProfileId = tableProfileId;
    }
 
    public void setSchemaName(String schemaName)
    {
      this.schemaName = schemaName;
    }
    
    public void setTableName(String tableName)
    {
      this.tableName = tableName;
    }
    
    public void setDateTimeStatisticsCollected(Timestamp dateTimeStatisticsCollected)
    {
      this.dateTimeStatisticsCollected = dateTimeStatisticsCollected;
    }
    
    public void setRowCount(int rowCount)
    {
      this.rowCount = rowCount;
    }
    
    public void setCreatedAt(Calendar createdAt)
    {
      this.createdAt = createdAt;
    }
    
    public void setUpdatedAt(Calendar updatedAt)
    {
      this.updatedAt = updatedAt;
    }
}
