-- The grants that the DocsDB pre-install scripts give, as the check reads them.
MERGE INTO user_tab_privs KEY (grantee, table_name) VALUES
  ('PUBLIC', 'V_$SESSION'), ('PUBLIC', 'V_$DB_PIPES'), ('PUBLIC', 'V_$TIMER'), ('PUBLIC', 'V_$PARAMETER'),
  ('PUBLIC', 'DBMS_JOB'), ('PUBLIC', 'DBMS_LOB'), ('PUBLIC', 'DBMS_LOCK'), ('PUBLIC', 'DBMS_PIPE'),
  ('PUBLIC', 'DBMS_OBFUSCATION_TOOLKIT'), ('PUBLIC', 'DBMS_RANDOM'), ('PUBLIC', 'DBMS_SQL'),
  ('PUBLIC', 'UTL_HTTP'), ('PUBLIC', 'UTL_INADDR'), ('PUBLIC', 'UTL_RAW');
