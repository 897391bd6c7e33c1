package obmeNix;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Metadata database login settings, read from a java.util.Properties file. An absent security
 * setting comes back as an empty string; every other value comes back as written, or null when
 * absent.
 */
public class MetadataConfiguration {
	private Properties properties = new Properties();

	public MetadataConfiguration( String metadataConfigurationFile ){
		try {
			FileInputStream file = new FileInputStream( metadataConfigurationFile );
			properties.load( file );
			file.close();
		} catch ( IOException e ) {
			e.printStackTrace();
		}
	} // end of constructor

	public String getConnectionString(){
		return properties.getProperty( "connectionString" );
	}

	public String getUser(){
		return properties.getProperty( "user" );
	}

	public String getPassword(){
		return properties.getProperty( "password" );
	}

	public String getHost(){
		return properties.getProperty( "host" );
	}

	public String getPort(){
		return properties.getProperty( "port" );
	}

	public String getDatabase(){
		return properties.getProperty( "database" );
	}

	public String getSecurity(){
		return properties.getProperty( "security", "" );
	}

	public String getConfigurationName(){
		return properties.getProperty( "configurationName" );
	}

	public String getOutputDirectory(){
		return properties.getProperty( "outputDirectory" );
	}
} // end of class MetadataConfiguration
