-- Metadata tables that the website is written from.

create table configuration (
	id                         serial primary key,
	configuration_name         varchar(100),
	html_file_location         text,
	log_file_location          text,
	csv_file_location          text,
	query_file_location        text,
	group_summary_name         text,
	group_prefix               text,
	data_table_prefix          text,
	chart_prefix               text,
	link_to_stylesheets        text,
	link_to_kpi_images         text,
	chart_thumbnail_width      integer,
	chart_thumbnail_height     integer,
	link_to_issue_tracking_new text,
	kpi_image_type             text
);

create table connection (
	id                serial primary key,
	connection_name   varchar(100),
	driver_class      text,
	connection_string text,
	user_name         text,
	password          text
);

create table table_profile (
	id                             serial primary key,
	database_name                  varchar(128),
	schema_name                    varchar(128),
	table_name                     varchar(128),
	date_time_statistics_collected timestamp,
	row_count                      integer,
	created_at                     timestamp,
	updated_at                     timestamp
);

create table column_profile (
	id                             serial primary key,
	table_profile_id               integer,
	date_time_statistics_collected timestamp,
	column_name                    varchar(128),
	data_type                      varchar(64),
	data_length                    integer,
	null_count                     integer,
	unique_value_count             integer,
	min_number                     numeric,
	min_date                       timestamp,
	min_string                     text,
	max_number                     numeric,
	max_date                       timestamp,
	max_string                     text,
	nullable                       boolean,
	max_length                     integer
);

create table frequency (
	column_profile_id integer,
	display_value     text,
	frequency         integer
);

create table pattern (
	id                serial primary key,
	column_profile_id integer,
	pattern           text,
	frequency         integer
);
